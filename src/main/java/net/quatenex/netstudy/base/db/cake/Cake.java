/*
 * Holds one stored name/value entry with an expiry time and a domain, and builds such an entry
 * from a semicolon-separated text line. The id is never set by parseCake, so it stays null until
 * the caller sets it.
 */
package net.quatenex.netstudy.base.db.cake;

public class Cake {
    private Long id;
    private String name;
    private String value;
    private Long expires;
    private String domain;

    public Cake(Long id, String name, String value, Long expires,
            String domain) {
        this.id = id;
        this.name = name;
        this.value = value;
        this.expires = expires;
        this.domain = domain;
    }

    public Cake() {
    }

    /**
     * Reads fields by position, not by key: segment 0 gives name and value, segment 1 gives the
     * domain, and segment 2 gives the expiry. The key text before each '=' is ignored. For
     * example, "sid=abc;domain=x.org;expires=1700" yields name "sid", value "abc", domain "x.org"
     * and expires 1700. The line needs at least three segments, or an
     * ArrayIndexOutOfBoundsException is thrown. A non-numeric expiry throws NumberFormatException.
     */
    public static Cake parseCake(String line){
        Cake cake = new Cake();
        String[] array = line.split(";");
        // split("=", 2) splits at the first '=' only. For "a=b=c" the value is "b=c".
        String[] temArr = array[0].split("=", 2);
        //有可能没有值
        cake.setName(temArr[0]);
        if(temArr.length > 1) {
            cake.setValue(temArr[1]);
        }

        // Without a limit, only the text between the first and second '=' is kept.
        temArr = array[1].split("=");
        if(temArr.length > 1) {
            cake.setDomain(temArr[1]);
        }

        temArr = array[2].split("=");
        if(temArr.length > 1) {
            cake.setExpires(Long.parseLong(temArr[1]));
        }

        return cake;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("id:").append(id == null ? "" : id).append(",")
                .append("name:").append(name == null ? "" : name).append(",")
                .append("value:").append(value == null ? "" : value).append(",")
                .append("expires:").append(expires == null ? "" : expires).append(",")
                .append("domain:").append(domain == null ? "" : domain);
        return sb.toString();
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Long getExpires() {
        return expires;
    }

    public void setExpires(Long expires) {
        this.expires = expires;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }
}
