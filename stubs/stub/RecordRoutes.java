/*
 * Backend stand-in (see Backend): study-hour query, training history and the wrong-answer book.
 */
package stub;

public class RecordRoutes {

    static void register(final Backend b) {
    }
}
