/* Stand-in for an obfuscated Dagger factory type that LocalizationLoaderFactory implements; no member is called. */
package f;

public interface b_2<T> {
}
