/*
 * Maps integer sound ids to resource file names. populate fills the shared static table, and
 * getSoundPath turns an id into a resource path beginning with '/'. populate must run before any
 * lookup.
 */
import java.util.Hashtable;

public final class SoundCatalog {
    /**
     * Keyed by Integer and shared by all callers; populate adds entries without clearing, so
     * calling it again rewrites the same keys.
     */
    public static Hashtable sounds = new Hashtable();

    public static void populate() {
        // Each key maps to one file name; callers look sounds up by these ids.
        sounds.put(new Integer(2130706432), "mainMusic.mp3"); 
        sounds.put(new Integer(2130706496), "vampireMusic.mp3"); 
        sounds.put(new Integer(2130706544), "levelStartMusic.mp3");
        sounds.put(new Integer(2130706560), "endingMusic.mp3");
        sounds.put(new Integer(2130706576), "introMusic.mp3");
        sounds.put(new Integer(2130706688), "drakySceneMusic.mp3");
        sounds.put(new Integer(2130706704), "finalMusic.mp3");
        sounds.put(new Integer(2130706720), "triunfMusic.mp3");
        sounds.put(new Integer(2130706944), "girlHit.mp3");
        sounds.put(new Integer(2130706960), "girlDeath.mp3");
        sounds.put(new Integer(2130706976), "boyHit.mp3");
        sounds.put(new Integer(2130706992), "boyDeath.mp3");
        sounds.put(new Integer(2130707008), "lever.mp3");
        sounds.put(new Integer(2130707024), "energy.mp3");
        sounds.put(new Integer(2130707040), "take.mp3");
        sounds.put(new Integer(2130707056), "drink.mp3");
        sounds.put(new Integer(2130707072), "change.mp3");
        sounds.put(new Integer(2130707088), "open.mp3");
        sounds.put(new Integer(2130707200), "close.mp3");
        sounds.put(new Integer(2130707216), "cloudExplosion.mp3");
        sounds.put(new Integer(2130707232), "drakyScare.mp3");
        sounds.put(new Integer(2130707248), "drakyAfraid.mp3");
        sounds.put(new Integer(2130707250), "drakyNibble.mp3");
        sounds.put(new Integer(2130707253), "paper.mp3");
        sounds.put(new Integer(2130707264), "closeMainDoor.mp3");
        sounds.put(new Integer(2130707280), "ray.mp3");
        sounds.put(new Integer(2130707282), "machineOn.mp3");
        sounds.put(new Integer(2130707284), "machineLoop.mp3");
        sounds.put(new Integer(2130707286), "machineOff.mp3");
        sounds.put(new Integer(2130707584), "girlScream.mp3");
        sounds.put(new Integer(2130707600), "boyScream.mp3");
    }

    public static String getSoundPath(int soundId) {
        // An id missing from the table makes get return null, and the startsWith call then throws
        // NullPointerException.
        String path = (String)sounds.get(new Integer(soundId));
        // names starting with '_' live in the locale folder
        if (path.startsWith("_")) {
            path = GameView.locale.text + "/" + path;
        }
        // Example: the lever entry resolves to "/lever.mp3"; a name with a leading underscore
        // would become "/" + locale text + "/" + name.
        return "/" + path;
    }
}
