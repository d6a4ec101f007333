/*
 * Implements the view-model-scoped Hilt component: it keeps the SavedStateHandle for one view
 * model and six providers, all built in the constructor and told apart only by the index they
 * receive. getHiltViewModelMap puts those providers in a map keyed by view model class name, which
 * the Hilt view model factory uses to find the provider for a requested class. The map holds
 * providers, not view model instances. No assisted view models are registered here, so the
 * assisted map is empty.
 */
package com.dravinor.launcher;

import androidx.lifecycle.SavedStateHandle;

import com.google.common.collect.ImmutableMap;

import java.util.Map;
import dagger.internal.Provider;

final class DaggerLauncherApplication_HiltComponents_SingletonC$ViewModelCImpl
        extends LauncherApplication_HiltComponents$ViewModelC {
    /**
     * One field per view model; each provider shares the singleton component and this component,
     * so the index is the only thing that tells them apart.
     */
    private final Provider chatViewModelProvider;
    private final Provider homeViewModelProvider;
    private final Provider mainViewModelProvider;
    private final Provider settingViewModelProvider;
    private final Provider setupViewModelProvider;
    private final Provider themeViewModelProvider;
    /**
     * The handle given at construction, null included; other classes in the package read it only
     * through the static getSavedStateHandle.
     */
    private final SavedStateHandle savedStateHandle;

    public DaggerLauncherApplication_HiltComponents_SingletonC$ViewModelCImpl(
            final DaggerLauncherApplication_HiltComponents_SingletonC$SingletonCImpl daggerLauncherApplication_HiltComponents_SingletonCImpl,
            final DaggerLauncherApplication_HiltComponents_SingletonC$ActivityRetainedCImpl daggerLauncherApplication_HiltComponents_SingletonC$ActivityRetainedCImpl,
            final SavedStateHandle savedStateHandle) {
        this.savedStateHandle = savedStateHandle;
        // The index selects which view model the switching provider creates.
        this.chatViewModelProvider = new DaggerLauncherApplication_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider<>(daggerLauncherApplication_HiltComponents_SingletonCImpl, this, 0);
        this.homeViewModelProvider = new DaggerLauncherApplication_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider<>(daggerLauncherApplication_HiltComponents_SingletonCImpl, this, 1);
        this.mainViewModelProvider = new DaggerLauncherApplication_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider<>(daggerLauncherApplication_HiltComponents_SingletonCImpl, this, 2);
        this.settingViewModelProvider = new DaggerLauncherApplication_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider<>(daggerLauncherApplication_HiltComponents_SingletonCImpl, this, 3);
        this.setupViewModelProvider = new DaggerLauncherApplication_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider<>(daggerLauncherApplication_HiltComponents_SingletonCImpl, this, 4);
        this.themeViewModelProvider = new DaggerLauncherApplication_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider<>(daggerLauncherApplication_HiltComponents_SingletonCImpl, this, 5);
    }

    /**
     * Static accessor for the private handle, taking the component instance as its argument.
     */
    public static SavedStateHandle getSavedStateHandle(DaggerLauncherApplication_HiltComponents_SingletonC$ViewModelCImpl viewModelCImpl) {
        return viewModelCImpl.savedStateHandle;
    }

    @Override
    public final ImmutableMap getHiltViewModelAssistedMap() {
        // Empty because no view model in this component uses assisted injection.
        return ImmutableMap.of();
    }

    @Override
    public final Map getHiltViewModelMap() {
        // Keys stand as written, some full class names and some short names. Expected size 6
        // matches the six puts. ImmutableMap's builder throws at build() on a duplicate key, so
        // each name must appear once. A new map is built on every call.
        final ImmutableMap map = ImmutableMap.builderWithExpectedSize(6).put("o3.x2", this.chatViewModelProvider).put("com.chatlib.gptmobile.presentation.ui.home.HomeViewModel", this.homeViewModelProvider).put("com.chatlib.gptmobile.presentation.ui.main.MainViewModel", this.mainViewModelProvider).put("s3.l1", this.settingViewModelProvider).put("com.chatlib.gptmobile.presentation.ui.setup.SetupViewModel", this.setupViewModelProvider).put("l3.y0", this.themeViewModelProvider).build();
        // Dagger's LazyClassKeyMap lets callers look entries up by view model class while the keys
        // stay strings.
        return dagger.internal.LazyClassKeyMap.of(map);
    }
}
