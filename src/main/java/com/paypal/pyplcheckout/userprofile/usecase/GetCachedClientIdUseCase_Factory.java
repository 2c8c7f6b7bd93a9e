/*
 * Dagger factory that creates a new GetCachedClientIdUseCase on every get, asking the stored
 * provider for a repository each time. Create wraps a provider in a factory, and newInstance
 * builds the use case from a repository the caller already holds.
 */
package com.paypal.pyplcheckout.userprofile.usecase;

import com.paypal.pyplcheckout.userprofile.dao.ClientIdRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class GetCachedClientIdUseCase_Factory implements Factory<GetCachedClientIdUseCase> {
  private final Provider<ClientIdRepository> clientIdRepositoryProvider;

  public GetCachedClientIdUseCase_Factory(Provider<ClientIdRepository> clientIdRepositoryProvider) {
    this.clientIdRepositoryProvider = clientIdRepositoryProvider;
  }

  @Override
  public GetCachedClientIdUseCase get() {
    return newInstance(clientIdRepositoryProvider.get());
  }

  public static GetCachedClientIdUseCase_Factory create(
      Provider<ClientIdRepository> clientIdRepositoryProvider) {
    return new GetCachedClientIdUseCase_Factory(clientIdRepositoryProvider);
  }

  public static GetCachedClientIdUseCase newInstance(ClientIdRepository clientIdRepository) {
    return new GetCachedClientIdUseCase(clientIdRepository);
  }
}
