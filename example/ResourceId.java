/*
 * Prints, for each of three packages, the static field named by the second argument in that
 * package's nested R class named by the first, showing int arrays element by element.
 */
import java.util.Arrays;

/** Prints R.TYPE.NAME as each of the three packages gives it. */
public class ResourceId {
    public static void main(String[] args) throws Exception {
        String[] packages = {"android.support.v4", "com.google.android.gms", "com.google.android.gms.maps"};
        for (String pkg : packages) {
            Object value = Class.forName(pkg + ".R$" + args[0]).getField(args[1]).get(null);
            // Plain String.valueOf on an int[] would show only an object reference.
            String text = value instanceof int[] ? Arrays.toString((int[]) value) : String.valueOf(value);
            System.out.println(pkg + ".R." + args[0] + "." + args[1] + " = " + text);
        }
    }
}
