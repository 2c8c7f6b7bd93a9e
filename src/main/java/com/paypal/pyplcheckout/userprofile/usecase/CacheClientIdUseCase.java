/*
 * Forwards each invoke to the repository's cacheClientIdChanged, passing no arguments and
 * returning nothing, and the constructor throws on a null repository.
 */
package com.paypal.pyplcheckout.userprofile.usecase;

import kotlin.jvm.internal.Intrinsics;

import com.paypal.pyplcheckout.userprofile.dao.ClientIdRepository;

/**
 * A use case for managing the client ID cache.
 */
public final class CacheClientIdUseCase {

    private final ClientIdRepository clientIdRepository;

    public CacheClientIdUseCase(ClientIdRepository clientIdRepository) {
        Intrinsics.checkNotNullParameter(clientIdRepository, "clientIdRepository");
        this.clientIdRepository = clientIdRepository;
    }

    public final void invoke() {
        clientIdRepository.cacheClientIdChanged();
    }

}
