// Stand-in for androidx.hilt:hilt-lifecycle-viewmodel (alpha, not served): ViewModelAssistedFactory.
package androidx.hilt.lifecycle;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

public interface ViewModelAssistedFactory<T extends ViewModel> {
    T create(SavedStateHandle handle);
}
