package esign;

/**
 * A person: the sales representative of a quote. The first name is held as the address and the
 * last name as the second address line, as for customers (FIRST_NAME, LAST_NAME).
 */
public class Individual extends ContactInfo
{
    /**
     * Arguments as for ContactInfo, in the column order of SALES_REPRESENTATIVE.
     */
    public Individual(int id, String name, String title, String firstName, String lastName,
                      String company, String city, String postalCode, String district,
                      String state, String country, String phone, String fax, String website,
                      String email, String note)
    {
        super(id, name, title, firstName, lastName, company, city, postalCode, district, state,
              country, phone, fax, website, email, note);
    }

    public final String getFirstName()
    {
        return getAddress();
    }

    public final String getLastName()
    {
        return getAddress2();
    }

    /** Sort key: the last name. */
    public final String getPrimaryKey()
    {
        return getLastName();
    }

    /** Secondary sort key: the first name. */
    public final String getSecondaryKey()
    {
        return getFirstName();
    }
}
