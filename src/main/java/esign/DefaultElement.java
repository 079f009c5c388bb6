package esign;

public final class DefaultElement extends ElementBase
{
    /**
     * Creates a default element instance
     */
    public DefaultElement()
    {
        // The public constructor chains through both private ones, so every instance starts with a
        // null id and a null name.
        this(null);
    }
    
    /**
     * Creates a default element instance
     * 
     * @param id the id of the object
     */
    private DefaultElement(final String id)
    {
        this(null , null);
    }
    
    /**
     * Creates a default element instance
     * 
     * @param id the id of the object
     * @param name the name, not used
     */
    private DefaultElement(final String id, final String name)
    {
        // RegionType is registered for every instance, whichever constructor is used.
        super(id, null);
        
        // register region type
        addType(RegionType.class);
    }
}
