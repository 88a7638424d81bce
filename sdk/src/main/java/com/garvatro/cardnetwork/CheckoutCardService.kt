package com.garvatro.cardnetwork

import android.content.Context
import androidx.annotation.Keep
import com.garvatro.cardnetwork.common.model.CardServiceVersion
import com.garvatro.cardnetwork.common.model.Environment
import com.garvatro.cardnetwork.di.CoreComponentImpl
import com.garvatro.cardnetwork.di.DaggerCoreComponent
import com.garvatro.cardnetwork.internal.BaseModule
import com.garvatro.cardnetwork.internal.CardRepository
import com.garvatro.cardnetwork.internal.CoreConfiguration
import com.garvatro.cardnetwork.internal.ApiRepository
import com.garvatro.cardnetwork.internal.CardNetworkProvisioner
import com.garvatro.cardnetwork.internal.ClipboardHandler
import com.garvatro.cardnetwork.internal.EventRecorder
import com.garvatro.cardnetwork.internal.JwtUtils
import com.garvatro.cardnetwork.internal.PanFormatUtil
import com.garvatro.cardnetwork.internal.RsaPayloadCipher
import com.garvatro.cardnetwork.internal.SecureTextViewBuilder
import dagger.internal.Preconditions
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher

/**
 * The SDK's main entry point is the [CheckoutCardService] agent. In order to obtain a [CardService], the SDK needs to be initialized by providing it with a context and an environment (sandbox or production).
 *
 * This [CheckoutCardService] class is the root of the dependency graph.
 */
@Keep
public class CheckoutCardService {
    /**
     * VERSION is created on first access and then reused.
     */
    @Keep
    public companion object {
        /**
         * Name and version number of this SDK.
         */
        public val VERSION: CardServiceVersion by lazy { CardServiceVersion(name = "sian-android-sdk", number = "4.1.0") }
    }

    /**
     * Instance of [CardService] created by [initialize].
     */
    @Inject
    internal lateinit var checkoutCardService: CardService

    /**
     * Initializes and returns an instance of [CardService].
     * @param context The application or activity context.
     * @param environment Which environment to use. You must use a valid API key that corresponds with the specified environment, otherwise API requests will fail.
     */
    public fun initialize(
        context: Context,
        environment: Environment
    ): CardService {
        // The chosen environment reaches the dependency graph only through this configuration and
        // BaseModule.
        val coreConfiguration = CoreConfiguration(environment)

        val baseModule = BaseModule(context, coreConfiguration)

        // The cast to CoreComponentImpl exposes its provider fields directly. It throws
        // ClassCastException if build() returns any other implementation.
        val coreComponent = DaggerCoreComponent.builder()
            .baseModule(baseModule)
            .build() as CoreComponentImpl

        // Every call builds a new CardService with fresh PanFormatUtil and SecureTextViewBuilder
        // instances. The providers are raw, so each value is cast to the type CardService takes.
        val checkoutCardService = CardService(
            JwtUtils,
            PanFormatUtil(),
            SecureTextViewBuilder(),
            coreComponent.contextProvider.get() as Context,
            coreComponent.clipboardServiceProvider.get() as ClipboardHandler,
            coreComponent.reporterProvider.get() as CardNetworkProvisioner,
            coreComponent.eventSinkProvider.get() as EventRecorder,
            Preconditions.checkNotNullFromProvides(
                CardRepository(
                    coreComponent.apiRepositoryProvider.get() as ApiRepository,
                    coreComponent.eventSinkProvider.get() as EventRecorder,
                    RsaPayloadCipher(),
                    JwtUtils
                )
            ),
            coreComponent.dispatcherProvider.get() as CoroutineDispatcher,
        )
        // Calling initialize again replaces the stored instance. Reading checkoutCardService
        // before the first call throws UninitializedPropertyAccessException.
        this.checkoutCardService = checkoutCardService
        return checkoutCardService
    }
}
