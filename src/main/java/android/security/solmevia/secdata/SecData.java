/*
 * Holds one secret-data record as five strings that stay null until set. SecResponse fills it from
 * each JSON object in a response and calls a setter only for keys it recognizes, so a key missing
 * from the object leaves that field null. Getters and setters store and return references with no
 * checks.
 */
package android.security.solmevia.secdata;

public class SecData {
    private String alias;
    private String encryptedBlob;
    private String extraInfo;
    private String publicBlob;
    private String sharedApp;

    public String getAlias() {
        return alias;
    }

    public String getEncryptedBlob() {
        return encryptedBlob;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getPublicBlob() {
        return publicBlob;
    }

    public String getSharedApp() {
        return sharedApp;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setEncryptedBlob(String encryptedBlob) {
        this.encryptedBlob = encryptedBlob;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setPublicBlob(String publicBlob) {
        this.publicBlob = publicBlob;
    }

    public void setSharedApp(String sharedApp) {
        this.sharedApp = sharedApp;
    }
}
