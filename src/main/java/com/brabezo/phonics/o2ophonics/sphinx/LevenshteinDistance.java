/*
 * Computes edit distances for scoring speech: a word-level distance that fills the shared table
 * mDist, a backtrack over that table that counts matched words, and a separate character-level
 * distance that keeps no state. getDistanceWordNew must run before getTraceWordNew with the same
 * two strings in the same order, because the trace reads the cells that pass wrote.
 */
package com.brabezo.phonics.o2ophonics.sphinx;

public class LevenshteinDistance {

    /**
     * Rows index words of the first text and columns words of the second, so each text may split
     * into at most 99 words; cell [0][0] is never written and stays 0, and cells beyond the
     * current sizes keep stale values that are not read.
     */
    public int [][]mDist;

        public LevenshteinDistance(){
            mDist = new int[100][100];
        }

////// 플로팅 스코어 텍스트와 인식된 텍스트를 각 단어 기준으로 나눠서 레벤슈타인 거리 구하는 함수 ///////////////////////////////////////////////////////////////////////////////////////////////////////////

        public int getDistanceWordNew(String text, String RecogText){
            // Splits on single spaces only, so an empty text gives one empty word and double
            // spaces give empty words that are compared like any other.
            String readText_Array[] = text.split(" ");
            String answerText_Array[] = RecogText.split(" ");

            for( int a=1; a<=readText_Array.length; a++)
                mDist[a][0] = a;

            for( int b=1; b<=answerText_Array.length; b++)
                mDist[0][b] = b;

            // Each cell holds the fewest word deletions, insertions and replacements turning the
            // first i words into the first j; "the cat sat" against "the bat sat" ends with 1 in
            // [3][3].
            for( int i=1; i<=readText_Array.length; i++){
                for( int j=1; j<=answerText_Array.length; j++){
                    if( readText_Array[i-1].equals(answerText_Array[j-1])){
                        mDist[i][j] = mDist[i-1][j-1];
                    }else{
                        int a = mDist[i-1][j] + 1;         //삭제
                        int b = mDist[i][j-1] + 1;         //삽입
                        int c = mDist[i-1][j-1] + 1;       //치환
                        mDist[i][j] = getMin( a, b, c );
                    }
                }
            }

            return mDist[readText_Array.length][answerText_Array.length];
        }

////// 레벤슈타인 거리를 백트래킹해서 실제 일치하는 단어 개수를 구하는 함수 ////////////////////////////////

        public int getTraceWordNew(int mDist[][], String text, String answer){

            int result = 0;
            int m = 0, n = 0, min = 0;

            String readText_Array[] = text.split(" ");
            String answerText_Array[] = answer.split(" ");

            n = readText_Array.length;
            m = answerText_Array.length;


            // Walks back from the bottom-right cell to [0][0], with indices clamped at 0 so the
            // edges move only along themselves; a cell counts as a match only when it equals the
            // smallest of its three upper-left neighbours, which a changed word's cell never does
            // since it is that minimum plus one, and ties prefer moving left.
            while ( !( m == 0 && n == 0 )){
                int prevN = n-1 < 0 ? 0 : n-1;
                int prevM = m-1 < 0 ? 0 : m-1;
                min = getMin ( mDist[prevN][m], mDist[prevN][prevM], mDist[n][prevM] );

                //같은 글자가 같은 인덱스 위치에있으면 m,n 둘다 -1
                if( min == mDist[n][m] ){
                    n = n-1;
                    m = m-1;
                    result += 1;
                }
                //다른글자면 삽입, 삭제, 치환에 따라 m, n 중 하나 또는 둘 다 -1
                else if( min == mDist[n][prevM] ){
                    m = m-1;
                }
                else if( min == mDist[prevN][m] ){
                    n = n-1;
                }
                else{
                    n = n-1;
                    m = m-1;
                }
            }
            return result;
        }

////////// 문자 단위 레벤슈타인 거리 ////////////////////////////////

        public int getLevenshteinDistance(CharSequence readText, CharSequence answerText) {
            // Keeps two rows sized by readText and swaps them after each answerText character, so
            // the finished row ends in prevDPTable; an empty answerText returns readText's length,
            // and "kitten" against "sitting" gives 3.
            final int readTextLength = readText.length() + 1;
            final int answerTextLength = answerText.length() + 1;

            int prevDPTable[] = new int[readTextLength];
            int curDPTable[] = new int[readTextLength];

            int k = 0;

            //Initialize the previous DP table.
            for (k = 0; k < prevDPTable.length; ++k)
                prevDPTable[k] = k;

            for (int i = 1; i < answerTextLength; ++i) {
                curDPTable[0] = i;

                for (int j = 1; j < readTextLength; ++j) {
                    int substitutionCost = 0;

                    if (readText.charAt(j - 1) != answerText.charAt(i - 1))
                        substitutionCost = 1;

                    final int ins = prevDPTable[j] + 1;
                    final int del = curDPTable[j - 1] + 1;
                    final int sub = prevDPTable[j - 1] + substitutionCost;

                    curDPTable[j] = Math.min(Math.min(ins, del), sub);
                }

                int Temp2[] = prevDPTable;
                prevDPTable = curDPTable;
                curDPTable = Temp2;
            }

            return prevDPTable[prevDPTable.length - 1];
        }


////////// min 함수 간이 구현 ////////////////////////////////

        private int getMin( int a, int b, int c ){

            if( a > b )
                a = b;
            if( a > c )
                a = c;

            return a;
        }
}
