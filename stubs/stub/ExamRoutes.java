/*
 * Backend stand-in (see Backend): scene videos, the question bank, exams and their submissions.
 */
package stub;

public class ExamRoutes {

    static void register(final Backend b) {
    }
}
