/*
 * Carries one contact's int id and fifteen String fields from the full constructor to the getters,
 * with no logic in between. No method other than setId writes a field, so an instance made with
 * the no-arg constructor can never fill its strings.
 */
package esign;

/**
 * Holds one contact's fields. Only the id can change after construction. The no-arg constructor
 * leaves every string null and the id 0.
 */
public class ContactInfo {
    /**
     * setId overwrites this without any check, so 0, negative or duplicate ids are stored exactly
     * as given.
     */
    private int id;
    private String name;
    private String title;
    private String address;
    private String address2;
    private String company;
    private String city;
    private String postalCode;
    private String district;
    private String state;
    private String country;
    private String phone;
    private String fax;
    private String website;
    private String email;
    private String note;

    public ContactInfo() {
    }

    /**
     * Arguments are positional and most are adjacent Strings, so passing two of them in swapped
     * order still compiles and silently stores each value in the wrong field.
     */
    public ContactInfo(int id, String name, String title, String address,
                       String address2, String company, String city, String postalCode,
                       String district, String state, String country, String phone,
                       String fax, String website, String email, String note) {
        // Each argument is stored as passed, with no null check, trimming or validation, so nulls
        // and empty strings reach the getters unchanged.
        this.id = id;
        this.name = name;
        this.title = title;
        this.address = address;
        this.address2 = address2;
        this.company = company;
        this.city = city;
        this.postalCode = postalCode;
        this.district = district;
        this.state = state;
        this.country = country;
        this.phone = phone;
        this.fax = fax;
        this.website = website;
        this.email = email;
        this.note = note;
    }

    public final String getDistrict() {
        return district;
    }

    public final String getCountry() {
        return country;
    }

    public final int getId() {
        return id;
    }

    /**
     * This is the only way to change a contact after construction. Any int is accepted, and
     * nothing signals that the value changed.
     */
    public final void setId(int id) {
        this.id = id;
    }

    /**
     * The getters return the stored references directly, so a null field comes back as null rather
     * than an empty string.
     */
    public final String getEmail() {
        return email;
    }

    public final String getFax() {
        return fax;
    }

    public final String getAddress() {
        return address;
    }

    public final String getAddress2() {
        return address2;
    }

    public final String getWebsite() {
        return website;
    }

    public final String getPhone() {
        return phone;
    }

    public final String getPostalCode() {
        return postalCode;
    }

    public final String getState() {
        return state;
    }

    public final String getCity() {
        return city;
    }

    public final String getTitle() {
        return title;
    }

    public final String getName() {
        return name;
    }

    public final String getNote() {
        return note;
    }

    public final String getCompany() {
        return company;
    }
}
