/*
 * Callbacks that a classroom exercise object uses to report status, answer-sheet, question and
 * settings changes to its listener.
 */
package pelbezo.exam;

/**
 * 课堂练习对象(CTestObj)的变化通知.
 */
public interface ICTestEvent {
    /** 状态: 1 进行中, 2 已结束 */
    void onCTestSetStatus(byte bStatus);

    void onCTestClean();

    void onCTestCleanAns();

    void onCTestAddUserAnswer(CUserAnswer useranswer);

    void onCTestAddQuestion();

    void onCTestChangeStdAnswer();

    void onCTestSetChangeAnsTimes(int iChangeAnsTimes);
}
