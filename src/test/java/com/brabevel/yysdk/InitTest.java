package com.brabevel.yysdk;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class InitTest extends GameFlow {

    @Test
    public void init2EndsInSuccessAndOpensTheLoginDialog() {
        startGame();
        assertTrue(printed(), printed().contains("[game] init: success"));
        assertTrue(sdk.loginDialog.isShowing());
    }
}
