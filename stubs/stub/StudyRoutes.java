/*
 * Backend stand-in (see Backend): theory videos and study-hour credit, face photos, type-1 sign-out records.
 */
package stub;

public class StudyRoutes {

    static void register(final Backend b) {
    }
}
