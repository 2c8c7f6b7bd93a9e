/*
 * Reports the boolean returned by the injected repository's getCachedClientId, read anew on each
 * invoke with nothing stored here, and the constructor throws on a null repository.
 */
package com.paypal.pyplcheckout.userprofile.usecase;

import kotlin.jvm.internal.Intrinsics;

import com.paypal.pyplcheckout.userprofile.dao.ClientIdRepository;

/**
 * A use case for reading the cached client ID state.
 */
public final class GetCachedClientIdUseCase {

    private final ClientIdRepository clientIdRepository;

    public GetCachedClientIdUseCase(ClientIdRepository clientIdRepository) {
        Intrinsics.checkNotNullParameter(clientIdRepository, "clientIdRepository");
        this.clientIdRepository = clientIdRepository;
    }

    public final boolean invoke() {
        return clientIdRepository.getCachedClientId();
    }

}
