import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.junit.runner.Description;
import org.junit.runner.Runner;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunNotifier;

/**
 * JUnit runner that plays a test class inside the game. It starts the MIDlet in MicroEmulator's
 * headless host on a 480x800 touch screen, with an empty record store (user.home moves to
 * target/home-ClassName) and microedition.locale taken from the class's static LOCALE field
 * ("en" when absent). The test class is then loaded again through the MIDlet's class loader:
 * there its code sees the running game's statics, and MicroEmulator instruments it and the game
 * as on the emulator (resource lookups through any class work as on a phone). The class's @Test
 * methods run in name order on that one game; pom.xml gives each test class its own JVM.
 */
public class InGame extends Runner {
    private final Class<?> testClass;
    private final Description description;
    private final List<Method> tests = new ArrayList<Method>();
    private final List<Description> children = new ArrayList<Description>();

    public InGame(Class<?> testClass) {
        this.testClass = testClass;
        this.description = Description.createSuiteDescription(testClass);
        Method[] methods = testClass.getMethods();
        Arrays.sort(methods, new Comparator<Method>() {
            public int compare(Method a, Method b) {
                return a.getName().compareTo(b.getName());
            }
        });
        for (Method m : methods) {
            if (m.isAnnotationPresent(org.junit.Test.class)) {
                Description child = Description.createTestDescription(testClass, m.getName());
                tests.add(m);
                children.add(child);
                description.addChild(child);
            }
        }
    }

    @Override
    public Description getDescription() {
        return description;
    }

    @Override
    public void run(RunNotifier notifier) {
        Class<?> inGame;
        try {
            inGame = start(testClass).loadClass(testClass.getName());
        } catch (Throwable t) {
            for (Description child : children) {
                notifier.fireTestFailure(new Failure(child, t));
            }
            return;
        }
        for (int i = 0; i < tests.size(); i++) {
            Description child = children.get(i);
            notifier.fireTestStarted(child);
            try {
                inGame.getMethod(tests.get(i).getName()).invoke(inGame.newInstance());
            } catch (InvocationTargetException e) {
                notifier.fireTestFailure(new Failure(child, e.getCause()));
            } catch (Throwable t) {
                notifier.fireTestFailure(new Failure(child, t));
            }
            notifier.fireTestFinished(child);
        }
    }

    /** Starts the MIDlet and returns its class loader, which also sees the test classes. */
    static ClassLoader start(Class<?> testClass) throws Exception {
        File tests = new File(testClass.getProtectionDomain().getCodeSource().getLocation().toURI());
        File home = new File(tests.getParentFile(), "home-" + testClass.getName());
        delete(home);
        home.mkdirs();
        System.setProperty("user.home", home.getPath());
        System.setProperty("ingame.tests", tests.getPath());
        String locale = "en";
        try {
            locale = (String) testClass.getDeclaredField("LOCALE").get(null);
        } catch (NoSuchFieldException e) {
            // the default locale
        }
        // MicroEmulator answers microedition.locale from the JVM's default locale.
        java.util.Locale.setDefault(new java.util.Locale(locale));
        return launch();
    }

    /**
     * Starts the MIDlet (again, after an exit) on the same record store and returns its class
     * loader. Tests inside the game reach it through the system class loader.
     */
    public static ClassLoader launch() throws Exception {
        System.setProperty("java.awt.headless", "true");
        org.microemu.log.Logger.removeAllAppenders();
        Object before = org.microemu.MIDletBridge.getMIDletContext();
        org.microemu.app.Headless.main(new String[] {"--resizableDevice", "480", "800",
            "--rms", "file", "--appclassloader", "delegating", "--appclasspath", System.getProperty("ingame.tests"),
            "midlet"});
        for (int i = 0; i < 500; i++) {
            org.microemu.MIDletContext context = org.microemu.MIDletBridge.getMIDletContext();
            if (context != null && context != before && context.getMIDlet() != null) {
                return context.getMIDlet().getClass().getClassLoader();
            }
            Thread.sleep(20);
        }
        throw new AssertionError("the MIDlet did not start");
    }

    /** Whether the emulator runs a MIDlet of the game (not its launcher, after an exit). */
    public static boolean gameRunning() {
        org.microemu.MIDletContext context = org.microemu.MIDletBridge.getMIDletContext();
        return context != null && !context.isLauncher() && context.getMIDlet() != null;
    }

    private static void delete(File f) {
        File[] inside = f.listFiles();
        if (inside != null) {
            for (File g : inside) {
                delete(g);
            }
        }
        f.delete();
    }
}
