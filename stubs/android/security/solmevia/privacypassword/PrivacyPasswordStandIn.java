/*
 * Stand-in for the vendor's privacy-password service behind SkyPrivacyPasswordManagerStub: one
 * password (kept as a salted PBKDF2 digest), its type and a security question, in this process's
 * memory. A run starts with no privacy password; savePrivacyPassword sets one.
 */
package android.security.solmevia.privacypassword;

import com.solmevia.privatespace.utils.SecureStringUtils;

import java.util.Arrays;

final class PrivacyPasswordStandIn extends SkyPrivacyPasswordManagerStub {
    static final PrivacyPasswordStandIn INSTANCE = new PrivacyPasswordStandIn();
    private final String salt = SecureStringUtils.randomString();
    private byte[] password;
    private String type;
    private String question;
    private byte[] answer;

    private byte[] digest(String secret) {
        return secret == null ? null : SecureStringUtils.string2SecretWithSalt(secret, salt);
    }

    private static boolean matches(byte[] stored, byte[] given) {
        return stored != null && given != null && Arrays.equals(stored, given);
    }

    @Override
    public synchronized boolean savePrivacyPassword(String password, String type) {
        this.password = digest(password);
        this.type = type;
        return this.password != null;
    }

    @Override
    public synchronized boolean checkPrivacyPassword(String password) {
        return matches(this.password, digest(password));
    }

    @Override
    public synchronized boolean savePrivacyQuestion(String question, String answer) {
        this.question = question;
        this.answer = digest(answer);
        return this.answer != null;
    }

    @Override
    public synchronized boolean savePrivacyAnswer(String answer) {
        this.answer = digest(answer);
        return this.answer != null;
    }

    @Override
    public synchronized boolean updatePrivacyPassword(String verifyPassword, String password) {
        return checkPrivacyPassword(verifyPassword) && savePrivacyPassword(password, type);
    }

    @Override
    public synchronized boolean updatePrivacyQuestion(String question, String answer) {
        return savePrivacyQuestion(question, answer);
    }

    @Override
    public synchronized boolean updatePrivacyAnswer(String answer) {
        return savePrivacyAnswer(answer);
    }

    @Override
    public synchronized String queryPrivacyPasswordType() {
        return type;
    }

    @Override
    public synchronized boolean hasPrivacyCredential() {
        return password != null;
    }

    @Override
    public synchronized boolean deletePrivacyCredential() {
        return deletePrivacyPassword() & deletePrivacyQuestion();
    }

    @Override
    public synchronized boolean deletePrivacyPassword() {
        password = null;
        type = null;
        return true;
    }

    @Override
    public synchronized boolean deletePrivacyQuestion() {
        question = null;
        answer = null;
        return true;
    }

    @Override
    public synchronized boolean checkPrivacyAnswer(String answer) {
        return matches(this.answer, digest(answer));
    }

    @Override
    public synchronized String getPrivacyQuestionValue() {
        return question;
    }

    @Override
    public synchronized String getPrivacyQuestionType() {
        return question == null ? null : "custom";
    }

    @Override
    public int getLockoutAttemptCount() {
        return 0;
    }

    @Override
    public long getLockoutAttemptDeadline() {
        return 0;
    }
}
