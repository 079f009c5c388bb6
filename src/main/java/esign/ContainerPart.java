package esign;

/**
 * A request that carries the edit part it is aimed at.
 */
public interface ContainerPart
{
    void setTarget( EditPartHost target );
}
