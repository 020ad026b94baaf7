package g3.example.fragment

import androidx.fragment.app.Fragment

/**
 * Base of the app's own fragments.
 */
open class BaseFragment : Fragment()
