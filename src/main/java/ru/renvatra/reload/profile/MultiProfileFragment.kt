package ru.renvatra.reload.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import dagger.hilt.android.AndroidEntryPoint
import org.json.JSONObject
import javax.inject.Inject

/**
 * Profiles the page opens with showProfile, swiped through with the arrows. The page's data is
 * {"id": the opened profile, "ids": [the profiles to page through]}.
 */
@AndroidEntryPoint(Fragment::class)
class MultiProfileFragment : Hilt_MultiProfileFragment() {

    @Inject
    lateinit var assistedFactory: MultiProfileViewModelAssistedFactory

    val viewModel by viewModels<MultiProfileViewModel> {
        val data = JSONObject(requireArguments().getString("data") ?: "{}")
        val id = data.optInt("id")
        val idsArray = data.optJSONArray("ids")
        val ids = if (idsArray == null) listOf(id) else List(idsArray.length()) { idsArray.getInt(it) }
        MultiProfileViewModel.Factory(assistedFactory, ids, id)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // First load; a view model that already holds a profile (recreated view) keeps it.
        if (viewModel.state.value.profileStatus == null) viewModel.requestProfile()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return profileComposeView(inflater, viewModel)
    }

    companion object {
        fun newInstance(data: String): MultiProfileFragment {
            return MultiProfileFragment().apply {
                arguments = Bundle().apply { putString("data", data) }
            }
        }
    }
}
