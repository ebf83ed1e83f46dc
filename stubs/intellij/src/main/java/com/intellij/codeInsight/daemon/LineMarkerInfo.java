/* Stand-in for IntelliJ IDEA's LineMarkerInfo (plain form, written from the plugin's callers). */
package com.intellij.codeInsight.daemon;

import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.util.Function;

import javax.swing.Icon;

public class LineMarkerInfo<T extends PsiElement> {
    public final int startOffset;
    private final T element;
    private final Icon icon;
    private final Function<? super T, String> tooltipProvider;
    private final GutterIconNavigationHandler<T> navigationHandler;

    /**
     * Only the range start is kept. IntelliJ also keeps the end offset and the gutter alignment.
     */
    public LineMarkerInfo(T element, TextRange range, Icon icon, Function<? super T, String> tooltipProvider,
                          GutterIconNavigationHandler<T> navHandler, GutterIconRenderer.Alignment alignment) {
        this.element = element;
        this.startOffset = range.getStartOffset();
        this.icon = icon;
        this.tooltipProvider = tooltipProvider;
        this.navigationHandler = navHandler;
    }

    public T getElement() { return element; }

    public Icon getIcon() { return icon; }

    public GutterIconNavigationHandler<T> getNavigationHandler() { return navigationHandler; }

    public String getLineMarkerTooltip() { return tooltipProvider == null ? null : tooltipProvider.fun(element); }
}
