package nutrition.facts.guide;

public final class BuildConfig {
	
  public final static boolean DEBUG = true;
  
}
