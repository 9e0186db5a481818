package android.security.solmevia.privacypassword;

/**
 * Manages the privacy password.
 */
public abstract class SkyPrivacyPasswordManagerStub {
    /**
     * Off the vendor's phone: the stand-in (stubs/).
     */
    public static SkyPrivacyPasswordManagerStub get() {
        return PrivacyPasswordStandIn.INSTANCE;
    }

    /**
     * Save privacy password.
     *
     * @param password password typed by user
     * @param type password type
     * @return {@code true} if save privacy password successfully.
     */
    public abstract boolean savePrivacyPassword(String password, String type);

    /**
     * Validate the privacy password.
     *
     * @param password password typed by user
     * @return {@code true} if the password matches, otherwise {@code false}.
     */
    public abstract boolean checkPrivacyPassword(String password);

    /**
     * Save privacy question and answer.
     *
     * @param question privacy question
     * @param answer privacy answer
     * @return {@code true} if save privacy question and answer successfully.
     */
    public abstract boolean savePrivacyQuestion(String question, String answer);

    /**
     * Save privacy answer.
     *
     * @param answer privacy answer
     * @return {@code true} if save privacy answer successfully
     */
    public abstract boolean savePrivacyAnswer(String answer);

    /**
     * Update privacy password.
     *
     * @param verifyPassword old password for verification
     * @param password password typed by user
     * @return {@code true} if update privacy password successfully.
     */
    public abstract boolean updatePrivacyPassword(String verifyPassword, String password);

    /**
     * Update privacy question and answer.
     *
     * @param question privacy question
     * @param answer privacy answer
     * @return {@code true} if update privacy question and answer successfully.
     */
    public abstract boolean updatePrivacyQuestion(String question, String answer);

    /**
     * Update privacy answer.
     *
     * @param answer privacy answer
     * @return {@code true} if update privacy answer successfully
     */
    public abstract boolean updatePrivacyAnswer(String answer);

    /**
     * Query privacy password type.
     *
     * @return the privacy password type.
     */
    public abstract String queryPrivacyPasswordType();

    /**
     * Check if a privacy credential is present.
     *
     * @return {@code true} if a privacy credential is present
     */
    public abstract boolean hasPrivacyCredential();

    /**
     * Delete privacy credential.
     *
     * @return {@code true} if deleting the privacy credential was successful.
     */
    public abstract boolean deletePrivacyCredential();

    /**
     * Delete privacy password.
     *
     * @return {@code true} if deleting the privacy password was successful.
     */
    public abstract boolean deletePrivacyPassword();

    /**
     * Delete privacy question.
     *
     * @return {@code true} if deleting the privacy question was successful.
     */
    public abstract boolean deletePrivacyQuestion();

    /**
     * Check if privacy answer matching input.
     *
     * @param answer privacy answer
     * @return {@code true} if privacy answer matching input.
     */
    public abstract boolean checkPrivacyAnswer(String answer);

    /**
     * Get the privacy question.
     *
     * @return the privacy question.
     */
    public abstract String getPrivacyQuestionValue();

    /**
     * Get the privacy question type.
     *
     * @return the privacy question type.
     */
    public abstract String getPrivacyQuestionType();

    /**
     * Get the lockout attempt count.
     *
     * @return the lockout attempt count.
     */
    public abstract int getLockoutAttemptCount();

    /**
     * Declared without a doc comment, unlike getLockoutAttemptCount; it returns a long rather than
     * an int.
     */
    public abstract long getLockoutAttemptDeadline();

}
