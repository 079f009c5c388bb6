package esign;

import java.io.File;
import java.io.IOException;

/**
 * Writes a changed copy of a file.
 */
public interface FileTransformer {

	/**
	 * Writes the transformed content of in to out.
	 *
	 * @throws java.io.FileNotFoundException if in cannot be read or out cannot be written
	 */
	void transform(File in, File out) throws IOException;
}
