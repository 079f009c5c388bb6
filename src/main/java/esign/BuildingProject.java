/*
 * Holds the nine values of one project record, set once by the constructor and only read back
 * through final getters; with no setters, a changed record needs a new instance.
 */
package esign;

/**
 * A building project (construction site) a quote is made for; one row of BUILDING_PROJECT.
 */
public class BuildingProject
{
    /**
     * Numeric key, kept apart from externalId, which is held as text and neither parsed nor
     * checked here.
     */
    private int id;
    private String externalId;
    private String name;
    private String street;
    private String postalCode;
    private String city;
    private String state;
    private String country;
    private String memo;

    /**
     * Arguments in the column order of BUILDING_PROJECT.
     */
    public BuildingProject(int id, String externalId, String name, String street,
                           String postalCode, String city, String state, String country,
                           String memo)
    {
        // Arguments are stored as given, with no null or format checks, so any field may be null
        // or empty.
        this.id = id;
        this.externalId = externalId;
        this.name = name;
        this.street = street;
        this.postalCode = postalCode;
        this.city = city;
        this.state = state;
        this.country = country;
        this.memo = memo;
    }

    public final int getId()
    {
        return id;
    }

    public final String getExternalId()
    {
        return externalId;
    }

    public final String getName()
    {
        return name;
    }

    public final String getStreet()
    {
        return street;
    }

    public final String getPostalCode()
    {
        return postalCode;
    }

    public final String getCity()
    {
        return city;
    }

    public final String getState()
    {
        return state;
    }

    public final String getCountry()
    {
        return country;
    }

    public final String getMemo()
    {
        return memo;
    }
}
