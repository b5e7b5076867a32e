/*
 * Checks the Elixir registry, which is global and is reset before and after each test. A type
 * registered by class is built on the first get, once per key, through its largest constructor
 * whose parameter types are all registered. An instance registered directly is returned as given.
 * getOpt gives None where get throws IllegalStateException. The shutdown hook reaches only objects
 * already built. The last test checks that CurrentUser holds the request's user only while the
 * wrapped effect runs.
 */
package nucleus

import cats.effect.IO
import cats.effect.unsafe.implicits.global
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.{AfterEach, BeforeEach, Test}

trait ElixirTestStore { def name: String }
class ElixirTestMemoryStore extends ElixirTestStore { val name = "memory" }
/**
 * Two constructors, so the registry can fall back to the one-argument constructor when no Clock is
 * registered.
 */
class ElixirTestService(val store: ElixirTestStore, val clock: Clock) {
  def this(store: ElixirTestStore) = this(store, null)
}
class ElixirTestClosingStore extends ElixirTestStore with Elixir.OnShutdown {
  val name = "closing"
  var closed = 0
  def onShutdown(): Unit = closed += 1
}
/**
 * Date is never registered, so no constructor of this class can be satisfied.
 */
class ElixirTestNeedsDate(val d: java.util.Date)

class ElixirTest {
  @BeforeEach @AfterEach def clean(): Unit = Elixir.reset()

  @Test def buildsEachKeyOnceByInjectingRegisteredTypes(): Unit = {
    Elixir.register[ElixirTestStore, ElixirTestMemoryStore]
    Elixir.registerInstance[Clock](SystemClock)
    Elixir.register(classOf[ElixirTestService])

    val service = Elixir.get[ElixirTestService]
    // The store injected into the service is the same object get returns for its key.
    assertSame(Elixir.get(classOf[ElixirTestStore]), service.store)
    assertSame(SystemClock, service.clock)
    // A second get returns the instance built by the first.
    assertSame(service, Elixir.get[ElixirTestService])
    assertEquals(Some(service), Elixir.getOpt[ElixirTestService])
  }

  @Test def usesTheLargestConstructorWhoseTypesAreRegistered(): Unit = {
    Elixir.register(classOf[ElixirTestStore], classOf[ElixirTestMemoryStore])
    Elixir.register(classOf[ElixirTestService])
    val service = Elixir.get[ElixirTestService]
    assertEquals("memory", service.store.name)
    // With no Clock registered, the one-argument constructor is used and clock is null.
    assertNull(service.clock)
  }

  @Test def unknownKeysAndUnbuildableClasses(): Unit = {
    assertEquals(None, Elixir.getOpt[ElixirTestStore])
    assertThrows(classOf[IllegalStateException], () => Elixir.get(classOf[ElixirTestStore]))
    Elixir.register(classOf[ElixirTestNeedsDate])
    // A registered class with no usable constructor throws on get.
    assertThrows(classOf[IllegalStateException], () => Elixir.get[ElixirTestNeedsDate])
  }

  @Test def shutdownReachesOnlyBuiltInstances(): Unit = {
    Elixir.register[ElixirTestStore, ElixirTestClosingStore]
    // Registering alone builds nothing, so no built object takes part in shutdown yet.
    assertEquals(Nil, Elixir.getAllBuilt(classOf[Elixir.OnShutdown]))
    val all = Elixir.getAll(classOf[ElixirTestStore])
    assertEquals(List("closing"), all.map(_.name))
    val store = Elixir.get[ElixirTestStore].asInstanceOf[ElixirTestClosingStore]
    assertSame(all.head, store)
    assertEquals(List(store), Elixir.getAllBuilt(classOf[Elixir.OnShutdown]))
    // Runs the hook directly; onShutdown is called once on the built store.
    Elixir.ElixirShutdownHook.run()
    assertEquals(1, store.closed)
  }

  @Test def currentUserIsSetWhileTheEffectRuns(): Unit = {
    val user = User("u1", "ann", "ann@mail.example", Set.empty, Set.empty, enabled = true)
    val rc   = DefaultRequestContext(UserContext(user, "r1", Language("en")), SystemClock, EmptyConfig, logger = NopRequestLogger)
    // The IO reads CurrentUser while it runs inside the wrapped effect.
    val elx  = CurrentUser.withRequestContext(ELX.successT(IO(CurrentUser.get())))
    assertEquals(Right(Some(user)), elx.value.run(rc).unsafeRunSync())
    // After the run, CurrentUser is empty again.
    assertEquals(None, CurrentUser.get())

    val system = rc.withContext(SystemContext("batch"))
    // A system context carries no user, so the effect sees None.
    assertEquals(Right(None), elx.value.run(system).unsafeRunSync())
  }
}
