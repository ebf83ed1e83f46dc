/*
 * Offers SQL parameter suggestions in basic completion at any PSI position, built from the map
 * that SqlEditorUI.getCompleteParam() returns. Each map key names a parameter, and its list holds
 * that parameter's fields. A key with an empty list becomes one suggestion that inserts the key.
 * Otherwise each field becomes a suggestion that inserts key.field, or ${ew.field} when the key is
 * "ew".
 */
package com.dravevik.plugin.idea.devhelper.system.contributor;

import com.dravevik.plugin.idea.devhelper.ui.SqlEditorUI;
import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

/**
 * 自定义sql语句参数自动提示
 */
public class SqlTableCompletionContributor extends CompletionContributor {
    public SqlTableCompletionContributor() {
        // The pattern psiElement() with no conditions matches any element, so this provider runs
        // wherever basic completion is invoked.
        extend(CompletionType.BASIC, PlatformPatterns.psiElement(), new CompletionProvider<CompletionParameters>() {
            @Override
            public void addCompletions(@NotNull CompletionParameters parameters,
                                       @NotNull ProcessingContext context,
                                       @NotNull CompletionResultSet resultSet) {
                PsiElement position = parameters.getPosition();
                addParamElements(position, resultSet, parameters);
            }
        });
    }

    private void addElement(PsiElement position, @NotNull CompletionResultSet result,
                            CompletionParameters parameters) {
    }

    private void addParamElements(PsiElement position, @NotNull CompletionResultSet result, CompletionParameters parameters) {
        HashMap<String, ArrayList<String>> completeParam = SqlEditorUI.getCompleteParam();

        // A null map adds nothing to the result set.
        if (completeParam != null) {
            // A one-element array serves as a counter because the lambda can only capture
            // effectively final locals.
            int[] index = {0};
            completeParam.forEach((k, v) -> {
                // The lookup string is "v" + counter + name, while the list shows only the name.
                // If "user" is visited first with fields id and name, the lookup strings are v0id
                // and v0name, shown as id and name. The prefix keeps a field that appears under
                // two keys as separate entries.
                String key = "v" + index[0];
                if (v.isEmpty()) {
                    result.addElement(LookupElementBuilder.create(key + k)
                            .withPresentableText(k)
                            .withInsertHandler(new InsertHandler<LookupElement>() {
                                public void handleInsert(@NotNull final InsertionContext context,
                                                         @NotNull LookupElement lookupElement) {
                                    // This replaces the whole accepted lookup string, prefix
                                    // included, between the start and tail offsets, so only the
                                    // key stays in the document.
                                    context.getDocument().replaceString(context.getStartOffset(), context.getTailOffset(), k);
                                }
                            })
                            .withTypeText("参数").bold().withCaseSensitivity(false));
                } else {
                    for (String field : v) {
                        result.addElement(LookupElementBuilder.create(key + field)
                                .withPresentableText(field)
                                .withInsertHandler(new InsertHandler<LookupElement>() {
                                    public void handleInsert(@NotNull final InsertionContext context,
                                                             @NotNull LookupElement lookupElement) {
                                        String completeValue = k + "." + field;
                                        // For "ew" with field f, the text becomes ${ew.f}. Any
                                        // other key k gives plain k.f.
                                        if (k.equals("ew")) {
                                            completeValue = "${" + k + "." + field + "}";
                                        }
                                        context.getDocument().replaceString(context.getStartOffset(), context.getTailOffset(), completeValue);
                                    }
                                })
                                .withTypeText("参数:" + k)
                                .bold().withCaseSensitivity(false));
                    }
                }

                // The counter advances once per key, so the prefixes follow HashMap iteration
                // order.
                index[0]++;
            });
        }
    }
}
