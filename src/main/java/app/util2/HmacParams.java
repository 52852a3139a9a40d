/*
 * Plain holder for the time, random value and signature of an HMAC-style request. The fields are
 * public and also exposed through getters and setters, with no validation.
 */
package app.util2;

public class HmacParams {

    /**
     * utc时间
     */
    public String utcTime;

    /**
     * 随机数
     */
    public String random;

    /**
     * 签名
     */
    public String signature;

    public String getRandom() {
        return random;
    }

    public String getSignature() {
        return signature;
    }

    public String getUtcTime() {
        return utcTime;
    }

    public void setRandom(String random) {
        this.random = random;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setUtcTime(String utcTime) {
        this.utcTime = utcTime;
    }

    /**
     * The label printed for the time field is "utctime", which differs in case from the field
     * name.
     */
    @Override
    public String toString() {
        return "HmacParams{" +
                "utctime='" + utcTime + '\'' +
                ", random='" + random + '\'' +
                ", signature='" + signature + '\'' +
                '}';
    }
}
