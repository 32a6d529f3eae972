package com.allator.data.beans;

/**
 * A question and answer from RepoUser.loadFaq. No screen reads its fields yet.
 */
public class Faq {
}
