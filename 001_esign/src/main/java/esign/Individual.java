package esign;

/**
 * A person: the sales representative of a quote. The first name is held as the address and the
 * last name as the second address line, as for customers (FIRST_NAME, LAST_NAME).
 */
public class Individual extends ContactInfo
{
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
