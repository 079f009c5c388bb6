/*
 * Holds a tax rate's key, name, description, default flag, country, region and percentage. copyTo
 * transfers all of them into another instance, and sameAs compares them field by field.
 */
package esign;

import com.belretra.util.Utilities;

import java.math.BigDecimal;

public class TaxRate {
    /**
     * Built from the double 100.0, which converts exactly to 100.
     */
    public static final BigDecimal PERCENT_SCALE = new BigDecimal(100.0);
    private String key;
    private String name;
    private String description;
    private boolean defaultFlag;
    private String country;
    private String region;
    private BigDecimal rate;

    /**
     * description, country, region and rate start null as well, since object fields default to
     * null.
     */
    public TaxRate() {
        this.key = null;
        this.name = null;
        this.defaultFlag = false;
    }

    public final String getKey() {
        return this.key;
    }

    public final void setKey(String key) {
        this.key = key;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getDescription() {
        return this.description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final boolean isDefault() {
        return this.defaultFlag;
    }

    public final void setDefault(boolean defaultFlag) {
        this.defaultFlag = defaultFlag;
    }

    public final String getCountry() {
        return this.country;
    }

    public final void setCountry(String country) {
        this.country = country;
    }

    public final String getRegion() {
        return this.region;
    }

    public final void setRegion(String region) {
        this.region = region;
    }

    public final BigDecimal getPercent() {
        return this.rate;
    }

    public final void setPercent(BigDecimal rate) {
        this.rate = rate;
    }

    // Copies this instance's values into the given one.
    public final void copyTo(TaxRate countryInfo) {
        // The BigDecimal rate is shared rather than duplicated; because BigDecimal is immutable,
        // neither instance can change it through the other.
        countryInfo.key = this.key;
        countryInfo.name = this.name;
        countryInfo.description = this.description;
        countryInfo.defaultFlag = this.defaultFlag;
        countryInfo.country = this.country;
        countryInfo.region = this.region;
        countryInfo.rate = this.rate;
    }

    /**
     * The same instance is at once equal. Otherwise every field must match, with Utilities.equals
     * used for the object fields. A null argument throws NullPointerException when its key is
     * read.
     */
    public final boolean sameAs(TaxRate countryInfo) {
        if (countryInfo == this) {
            return true;
        }
        if (Utilities.equals(this.key, countryInfo.key) && Utilities.equals(this.name, countryInfo.name) && Utilities.equals(this.description, countryInfo.description) && this.defaultFlag == countryInfo.defaultFlag && Utilities.equals(this.country, countryInfo.country) && Utilities.equals(this.region, countryInfo.region) && Utilities.equals(this.rate, countryInfo.rate)) {
            return true;
        }
        return false;
    }
}
