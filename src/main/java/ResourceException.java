public class ResourceException extends RuntimeException {

	private final ResourceFile owner;

	public ResourceException(ResourceFile v, String s)
	{
		super(new StringBuffer().append(v.location).append(": ").append(s).toString());

		owner = v;
	}
}
