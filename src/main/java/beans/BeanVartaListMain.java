/*
 * Mutable record of one list entry with six strings (id, title, name, extension, date, audio
 * path). The constructor sets all of them together, and each has its own getter and setter; no
 * field is checked or derived.
 */
package beans;

public class BeanVartaListMain {
    private String id;
    private String varta_title;
    private String varta_name;
    private String varta_extention;
    private String varta_date, audioPath;

    /**
     * Arguments are stored as given, with no null or empty checks, and all six are strings, so
     * passing two of them in swapped order still compiles.
     */
    public BeanVartaListMain(String id, String varta_title, String varta_name, String varta_extention, String varta_date, String audioPath) {
        this.id = id;
        this.varta_title = varta_title;
        this.varta_name = varta_name;
        this.varta_extention = varta_extention;
        this.varta_date = varta_date;
        this.audioPath = audioPath;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public String getVarta_date() {
        return varta_date;
    }

    public void setVarta_date(String varta_date) {
        this.varta_date = varta_date;
    }

    public String getVarta_extention() {
        return varta_extention;
    }

    public void setVarta_extention(String varta_extention) {
        this.varta_extention = varta_extention;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVarta_title() {
        return varta_title;
    }

    public void setVarta_title(String varta_title) {
        this.varta_title = varta_title;
    }

    public String getVarta_name() {
        return varta_name;
    }

    public void setVarta_name(String varta_name) {
        this.varta_name = varta_name;
    }
}
