/*
 * Unchecked exception for internal errors, with an optional message.
 */
package esign;

final class InternalException
    extends RuntimeException
{

    public InternalException( )
    {
    }

    public InternalException( String msg )
    {
        super( msg );
    }
}
