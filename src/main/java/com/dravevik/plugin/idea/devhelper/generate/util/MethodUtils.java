/*
 * Filters one collection of PSI methods down to those whose signature, taken with an empty
 * substitutor, matches no signature from a second collection.
 */
package com.dravevik.plugin.idea.devhelper.generate.util;

import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiSubstitutor;
import com.intellij.psi.util.MethodSignature;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 获取新的方法的工具类
 */
public class MethodUtils {
    public static Collection<PsiMethod> getUniqueMethods(Collection<PsiMethod> newMethods, Collection<PsiMethod> oldMethods) {
        // 收集旧方法的签名
        Set<MethodSignature> oldSignatures = new HashSet<>();
        for (PsiMethod method : oldMethods) {
            oldSignatures.add(method.getSignature(PsiSubstitutor.EMPTY));
        }

        // 过滤新方法
        List<PsiMethod> uniqueMethods = new ArrayList<>();
        for (PsiMethod method : newMethods) {
            MethodSignature signature = method.getSignature(PsiSubstitutor.EMPTY);
            // Lookup is by MethodSignature equality in a hash set. The order of newMethods is
            // kept, duplicates among them are all returned, and an empty oldMethods returns every
            // new method.
            if (!oldSignatures.contains(signature)) {
                uniqueMethods.add(method);
            }
        }

        return uniqueMethods;
    }
}
