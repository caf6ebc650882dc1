package norterex;

/**
 * The two answers of a QuestionDialog; yes confirms.
 */
record DialogButtons(String yes, String no) {
    static DialogButtons abortOrContinue() {
        return new DialogButtons("Continue", "Abort");
    }
}
