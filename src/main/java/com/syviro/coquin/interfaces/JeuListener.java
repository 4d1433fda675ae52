/*
 * Declares the callbacks that JeuListener implementers must provide for game events: start, end,
 * half time, several challenge outcomes and a shop-tab change. Two of them return values:
 * onHalfTimeChallengerScore gives back an int, and getQuestionsFromDb supplies the RollQuestion
 * list. All the others return nothing.
 */
package com.syviro.coquin.interfaces;

import android.os.Handler;
import android.widget.ImageView;

import com.syviro.coquin.fragments.JeuFragment;
import com.syviro.coquin.models.DataSaver;
import com.syviro.coquin.models.RollQuestion;

import java.util.ArrayList;

public interface JeuListener{

       public void onGameStarted(ImageView logo);
       /**
        * The Handler and its Runnable are passed together, so the implementer holds the exact pair
        * needed to remove that pending timer callback.
        */
       public void onGameFinished(int[] tabUserAnswer, DataSaver ds, int nbrBonnesReponses, int[]scoreMultipliers, int actualScore, ArrayList<RollQuestion>rqs, int[] useOfSlowTime,
                                  int[]useOfScoreX2, Handler handlerTimer, Runnable rqTimerRunnable);

       public void onHalfTimeReached(JeuFragment.MyTimer timer, int nbrBonnesReponses);
       public int onHalfTimeChallengerScore(int scoreOfChallenger);
       public void onChangeBoutiqueTabReached();
       public ArrayList<RollQuestion> getQuestionsFromDb();
       public void onChallengeRefused();
       public void onChallengeAccepted();
       public void onChallengerFinalScoreReception();
        public void onChallengerNotReady();
        public void onChallengerGiveUp();


}
