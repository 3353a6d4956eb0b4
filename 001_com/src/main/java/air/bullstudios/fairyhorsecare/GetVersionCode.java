/*
 * Prints the fixed version string to standard output when run as a program.
 */
package air.bullstudios.fairyhorsecare;

public class GetVersionCode {

    private static final String VERSION_CODE = "2.3.7";

    public static void main(String[] args){
        System.out.println(VERSION_CODE);
    }

}
