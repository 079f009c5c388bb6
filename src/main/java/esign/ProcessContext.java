package esign;

/**
 * The root of a photo editor scene. It is stored with the photo project and written as XML by
 * ObjectGraphConverter.
 */
public class ProcessContext extends ContainerModel {

    public ProcessContext() {
    }
}
