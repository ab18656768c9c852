/*
 * Receives a handled result to store under the given cache key.
 */
package alverel.httpoperation;

public interface Cachable {
	public void cache(String cacheKey, HandledResult result);
}
