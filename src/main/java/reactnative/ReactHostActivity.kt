package reactnative

import com.lanmetra.thechurchapp.FragmentHostActivity

/** Hosts a React handler's screen: its React fragment under the main toolbar. */
open class ReactHostActivity : FragmentHostActivity()
