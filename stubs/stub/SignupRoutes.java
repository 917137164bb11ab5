/*
 * Backend stand-in (see Backend): the sign-up servers (driver look-up, schools, categories, sign-up).
 */
package stub;

public class SignupRoutes {

    static void register(final Backend b) {
    }
}
