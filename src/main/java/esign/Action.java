package esign;

/**
 * A request sent to edit parts and their edit policies. The type, usually one of the request
 * strings such as "move" or "add children", says what is asked.
 */
public class Action
{

    private Object type;

    public Action( )
    {
    }

    public Action( Object type )
    {
        this.type = type;
    }

    public Object getType( )
    {
        return type;
    }

    public void setType( Object type )
    {
        this.type = type;
    }
}
