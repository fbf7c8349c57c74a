/*
 * Holds one downloaded audio entry: a file name and that file's last-modified time, already
 * formatted as display text by the screen that builds it.
 */
package beans;

public class BeanVartaDownloaded {
    private String varta;
    private String vartaDate;

    public BeanVartaDownloaded(String varta, String vartaDate) {
        this.varta = varta;
        this.vartaDate = vartaDate;
    }

    public String getVarta() {
        return varta;
    }

    public void setVarta(String varta) {
        this.varta = varta;
    }

    public String getVartaDate() {
        return vartaDate;
    }

    public void setVartaDate(String vartaDate) {
        this.vartaDate = vartaDate;
    }
}
