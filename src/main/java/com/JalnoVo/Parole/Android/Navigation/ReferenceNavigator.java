package com.JalnoVo.Parole.Android.Navigation;

import android.view.View;

import com.JalnoVo.Parole.Android.ActivityClassic;
import com.JalnoVo.Parole.Android.Mail.ActivityVersand;
import com.JalnoVo.Parole.Android.ParoleActivity;
import com.JalnoVo.Parole.ArticleData;
import com.JalnoVo.Parole.Document;
import com.JalnoVo.Parole.Node2;

/**
 * Goes to a node a screen part refers to: a mail opens in its send screen, any other node becomes
 * the current one of the safe's tree (ActivityClassic).
 */
public class ReferenceNavigator {

  public static void open(View from, Node2 node) {
    if (node == null) return;
    if (node instanceof ArticleData) {
      ParoleActivity.start(from.getContext(), ActivityVersand.class,
          new ActivityVersand.Params((ArticleData) node, null));
      return;
    }
    Document doc = node.getDocument();
    if (doc != null) doc.select(node);
    ParoleActivity.openKnoten(from.getContext(), ActivityClassic.class, node);
  }
}
