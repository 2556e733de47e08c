/*
 * Holds the executor on which network checks run; by default it is one thread, so checks run one
 * after another.
 */
package g3.videov2.module.libcheckinternet.network

import java.util.concurrent.Executor
import java.util.concurrent.Executors

class AppExecutors(val networkIO: Executor = Executors.newSingleThreadExecutor())
