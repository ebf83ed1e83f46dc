/* Stand-in for IntelliJ IDEA's CompletionContributor (plain form, written from the plugin's callers). */
package com.intellij.codeInsight.completion;

import com.intellij.patterns.ElementPattern;
import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.List;

public abstract class CompletionContributor {
    private final List<Object[]> providers = new ArrayList<>();

    /**
     * The type is ignored here, while IntelliJ runs each provider only for its registered
     * completion type.
     */
    public void extend(CompletionType type, ElementPattern<? extends PsiElement> place, CompletionProvider<CompletionParameters> provider) {
        providers.add(new Object[]{place, provider});
    }

    @SuppressWarnings("unchecked")
    public void fillCompletionVariants(CompletionParameters parameters, CompletionResultSet result) {
        for (Object[] p : providers)
            if (((ElementPattern<?>) p[0]).accepts(parameters.getPosition()))
                ((CompletionProvider<CompletionParameters>) p[1]).addCompletions(parameters, new ProcessingContext(), result);
    }
}
