/*
 * Resolves dependencies by reflection: get looks in the singleton cache, then the fixed bindings,
 * then builds the class through construct, which resolves each constructor parameter through get
 * again. Everything depends on init having run first, since the companion's instance is lateinit.
 * The Retrofit service is built on its first request and shares this Gson with PreferenceStorage.
 */
package com.weldetec.kahvefali.data

import android.app.Activity
import android.app.Application
import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import com.weldetec.kahvefali.MainApplication
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.json.FeedSectionDeserializer
import com.weldetec.kahvefali.data.json.LocalDateTimeDeserializer
import com.weldetec.kahvefali.data.json.LocalDateTimeSerializer
import com.weldetec.kahvefali.data.json.MessageDeserializer
import com.weldetec.kahvefali.data.json.ZonedDateTimeDeserializer
import com.weldetec.kahvefali.data.repository.AppConfigRepository
import com.weldetec.kahvefali.domain.reading.SendReadingParameters
import com.weldetec.kahvefali.model.api.FeedSection
import com.weldetec.kahvefali.model.api.ServerMessage
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.lang.reflect.Constructor
import java.lang.reflect.Modifier
import java.time.LocalDateTime
import java.time.ZonedDateTime
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The app's dependencies, wired by hand where Hilt would generate the code: [inject] fills the
 * `@Inject` fields of a screen or service, [viewModelFactory] builds the ViewModels, and [get] builds
 * any other class from its constructor. Classes marked @Singleton, and the ones bound below, are
 * made once. It also holds the state of the reading session in progress.
 */
class AppContainer private constructor(val application: Application) {
    /**
     * Cache of built singletons keyed by the requested class; it is also the lock that get holds.
     */
    private val singletons = HashMap<Class<*>, Any>()

    /** The server's base address: the system property binnaz.api.url, else the app's setting. */
    val apiUrl: String = System.getProperty("binnaz.api.url") ?: application.getString(R.string.api_base_url)

    /**
     * PreferenceStorage receives this same instance through the Gson binding, so stored JSON and
     * network JSON go through the same adapters.
     */
    val gson: Gson = GsonBuilder()
        .registerTypeAdapter(LocalDateTime::class.java, LocalDateTimeDeserializer())
        .registerTypeAdapter(LocalDateTime::class.java, LocalDateTimeSerializer())
        .registerTypeAdapter(ZonedDateTime::class.java, ZonedDateTimeDeserializer())
        .registerTypeAdapter(ServerMessage::class.java, MessageDeserializer())
        .registerTypeAdapter(FeedSection::class.java, FeedSectionDeserializer())
        .create()

    /** The scope of work that outlives a screen. */
    val externalScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    private val bindings: Map<Class<*>, () -> Any> = mapOf(
        Context::class.java to { application },
        Application::class.java to { application },
        Gson::class.java to { gson },
        CoroutineScope::class.java to { externalScope },
        BinnazService::class.java to ::createService,
        AppConfigRepository::class.java to { construct(AppConfigRepository::class.java) },
        // The ViewModels' switches (verify purchases, show purchase screens): on.
        Boolean::class.java to { true },
    )

    /** The send-reading screen of the reading in progress; the question screen hands it the question. */
    var currentActivity: Activity? = null

    /** The socket.io address: the scheme, host and port of [apiUrl]. */
    val socketUrl: String get() = apiUrl.toHttpUrl().resolve("/").toString()

    // The reading session in progress, shared by the send screens.
    var sessionId: Int? = null
    /** The session's remaining time in ms. */
    var sessionTime: Int? = null
    var sessionReaderId = 0
    var cardCount = 0
    var pendingReading: SendReadingParameters? = null
    var pendingCount = 0
    var readerId = 0
    var readingId: String? = null

    /**
     * Runs once through the BinnazService binding; the interceptor reads the token and language at
     * every request, so a sign-in or sign-out after the client is built still takes effect.
     */
    private fun createService(): BinnazService {
        val preferenceStorage = get(PreferenceStorage::class.java)
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            val request = chain.request().newBuilder()
            // Without a stored token the request goes out with no Authorization header.
            preferenceStorage.getUserToken()?.let { request.header("Authorization", "Bearer $it") }
            preferenceStorage.language?.let { request.header("Accept-Language", it) }
            chain.proceed(request.build())
        }.build()
        // Retrofit requires the base address to end in a slash, and the service's relative paths
        // are appended to it.
        return Retrofit.Builder()
            .baseUrl(apiUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
            .create(BinnazService::class.java)
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> get(type: Class<T>): T = synchronized(singletons) {
        singletons[type]?.let { return it as T }
        val binding = bindings[type]
        val single = binding != null || type.isAnnotationPresent(Singleton::class.java)
        val made = (binding?.invoke() ?: construct(type)) as T
        if (single) singletons[type] = made as Any
        made
    }

    inline fun <reified T> get(): T = get(T::class.java)

    private fun <T> construct(type: Class<T>, extras: CreationExtras? = null): T {
        @Suppress("UNCHECKED_CAST")
        val constructors = (type.declaredConstructors as Array<Constructor<T>>).filter { !it.isSynthetic }
        val constructor = constructors.firstOrNull { it.isAnnotationPresent(Inject::class.java) }
            ?: constructors.filter { Modifier.isPublic(it.modifiers) }.maxByOrNull { it.parameterCount }
            ?: error("No constructor to build ${type.name}")
        val arguments = constructor.parameterTypes.map { parameter ->
            if (extras != null && parameter == androidx.lifecycle.SavedStateHandle::class.java) {
                extras.createSavedStateHandle()
            } else {
                get(parameter)
            }
        }
        return constructor.newInstance(*arguments.toTypedArray())
    }

    /** Fills each `@Inject` field of [target] and of its superclasses. */
    fun inject(target: Any) {
        // Walks from the runtime class up to, but not including, Object, so @Inject fields
        // declared in base classes are filled too.
        var type: Class<*>? = target.javaClass
        while (type != null && type != Any::class.java) {
            for (field in type.declaredFields) {
                if (field.isAnnotationPresent(Inject::class.java)) {
                    // Lets private fields be set; each value comes from get, so singletons are
                    // shared with every other target.
                    field.isAccessible = true
                    field.set(target, get(field.type))
                }
            }
            type = type.superclass
        }
    }

    /** The application's own fields, which the generated code would set before onCreate's body. */
    fun inject(application: MainApplication) {
        // BaseApplication's argument has the static type MainApplication, so this overload is
        // chosen over inject(Any) and sets the three fields directly without scanning annotations.
        application.binnazService = get(BinnazService::class.java)
        application.preferenceStorage = get(PreferenceStorage::class.java)
        application.appConfigRepository = get(AppConfigRepository::class.java)
    }

    /** Builds any ViewModel from its constructor; a SavedStateHandle comes from the extras. */
    val viewModelFactory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
        // Uses construct, not get, so every ViewModel is a new instance and is never cached, even
        // when annotated @Singleton.
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T =
            construct(modelClass, extras)
    }

    companion object {
        /**
         * Reading it before init throws UninitializedPropertyAccessException;
         * BaseApplication.onCreate calls init first.
         */
        lateinit var instance: AppContainer
            private set

        fun get(): AppContainer = instance

        fun component(): AppContainer = instance

        fun init(application: Application) {
            // A second call replaces the container and, with it, every cached singleton.
            instance = AppContainer(application)
        }
    }
}
