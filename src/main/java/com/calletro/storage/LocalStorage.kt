/*
 * Process-wide facade that forwards namespaced key/value reads, writes and removals to two
 * StorageRepository instances: a plain one and an optional secure one. init must run first. Until
 * then, or when no secure repository was given, the safe call skips every call on the missing
 * repository and returns null. Each namespace parameter defaults to DEFAULT_NAMESPACE, and
 * @JvmOverloads gives Java callers overloads without it.
 */
package com.calletro.storage

object LocalStorage {
    private var secureStorageRepository: StorageRepository? = null
    /**
     * Public and mutable, so callers can replace it outside init; the secure repository can only
     * be set through init.
     */
    var storageRepository: StorageRepository? = null

    /**
     * Calling again replaces both repositories, and leaving out secureRepository resets the secure
     * one to null.
     */
    @JvmOverloads
    fun init(
        repository: StorageRepository,
        secureRepository: StorageRepository? = null
    ) {
        storageRepository = repository
        secureStorageRepository = secureRepository
    }

    @JvmOverloads
    fun getNamespace(
        namespace: String = DEFAULT_NAMESPACE
    ): Map<String, *>? = storageRepository?.getNamespace(namespace)

    @JvmOverloads
    fun get(
        key: String,
        namespace: String = DEFAULT_NAMESPACE
    ): String? = storageRepository?.get(key, namespace)

    @JvmOverloads
    fun set(
        key: String,
        value: String?,
        namespace: String = DEFAULT_NAMESPACE
    ) = storageRepository?.set(key, value, namespace)

    /**
     * Writes every pair of the map to the same namespace in one repository call.
     */
    @JvmOverloads
    fun set(pairs: Map<String, String>, namespace: String = DEFAULT_NAMESPACE) =
        storageRepository?.set(pairs, namespace)

    @JvmOverloads
    fun remove(
        key: String,
        namespace: String = DEFAULT_NAMESPACE
    ) = storageRepository?.remove(key, namespace)

    @JvmOverloads
    fun removeNamespace(
        namespace: String = DEFAULT_NAMESPACE
    ) = storageRepository?.removeNamespace(namespace)

    /**
     * The secure methods mirror the plain ones but target secureStorageRepository, so they do
     * nothing and return null when init got no secure repository.
     */
    @JvmOverloads
    fun getSecureNamespace(
        namespace: String = DEFAULT_NAMESPACE
    ): Map<String, *>? = secureStorageRepository?.getNamespace(namespace)

    @JvmOverloads
    fun getSecure(
        key: String,
        namespace: String = DEFAULT_NAMESPACE
    ): String? = secureStorageRepository?.get(key, namespace)

    @JvmOverloads
    fun setSecure(
        key: String,
        value: String?,
        namespace: String = DEFAULT_NAMESPACE
    ) = secureStorageRepository?.set(key, value, namespace)

    @JvmOverloads
    fun setSecure(
        pairs: Map<String, String>,
        namespace: String = DEFAULT_NAMESPACE
    ) = secureStorageRepository?.set(pairs, namespace)

    @JvmOverloads
    fun removeSecure(
        key: String,
        namespace: String = DEFAULT_NAMESPACE
    ) = secureStorageRepository?.remove(key, namespace)

    @JvmOverloads
    fun removeSecureNamespace(
        namespace: String = DEFAULT_NAMESPACE
    ) = secureStorageRepository?.removeNamespace(namespace)
}
