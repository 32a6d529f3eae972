package com.allator.data.beans;

/**
 * A loyalty status with its terms, from RepoUser.loadUserStatusList. No screen reads its fields yet.
 */
public class UserStatusFull {
}
