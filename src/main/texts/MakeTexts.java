import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a text table for GameView from a readable source: one line per text, "NNN text", where
 * NNN is the text id (000, 001, ... in order) and "\n" in the text is a line break.
 * The output is a big-endian int count followed by that many writeUTF strings.
 *
 * Run from the repository root (JDK 11 or newer):
 *   java src/main/texts/MakeTexts.java src/main/texts/en.txt src/main/resources/en/_texts.bin
 *   java src/main/texts/MakeTexts.java src/main/texts/es.txt src/main/resources/es/_texts.bin
 */
public class MakeTexts {
    public static void main(String[] args) throws Exception {
        List<String> texts = new ArrayList<String>();
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(args[0]), "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
            if (Integer.parseInt(line.substring(0, 3)) != texts.size()) {
                throw new IllegalArgumentException("expected id " + texts.size() + ": " + line);
            }
            texts.add(line.substring(4).replace("\\n", "\n"));
        }
        in.close();
        DataOutputStream out = new DataOutputStream(new FileOutputStream(args[1]));
        out.writeInt(texts.size());
        for (String text : texts) {
            out.writeUTF(text);
        }
        out.close();
    }
}
