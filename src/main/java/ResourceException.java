/**
 * Runtime error whose message begins with the failing file's location.
 */
public class ResourceException extends RuntimeException {

	private final ResourceFile owner;

	public ResourceException(ResourceFile file, String message)
	{
		super(file.location + ": " + message);

		owner = file;
	}
}
