/* Stand-in for FMOD's Core C API header: declares only what libfmodMain calls (see fmod.c). */
#ifndef FMOD_H
#define FMOD_H

#define FMOD_VERSION 0x00020000
#define FMOD_INIT_NORMAL 0
#define FMOD_DEFAULT 0
#define FMOD_TIMEUNIT_MS 1

typedef int FMOD_BOOL;
typedef unsigned int FMOD_INITFLAGS, FMOD_MODE, FMOD_TIMEUNIT;
typedef struct FMOD_SYSTEM FMOD_SYSTEM;
typedef struct FMOD_SOUND FMOD_SOUND;
typedef struct FMOD_CHANNEL FMOD_CHANNEL;
typedef struct FMOD_CHANNELGROUP FMOD_CHANNELGROUP;
typedef struct FMOD_DSP FMOD_DSP;
typedef struct FMOD_CREATESOUNDEXINFO FMOD_CREATESOUNDEXINFO;

typedef enum { FMOD_OK, FMOD_ERR_FILE_NOTFOUND, FMOD_ERR_FORMAT, FMOD_ERR_INVALID_HANDLE } FMOD_RESULT;
typedef enum { FMOD_OUTPUTTYPE_AUTODETECT, FMOD_OUTPUTTYPE_WAVWRITER_NRT } FMOD_OUTPUTTYPE;
typedef enum {
    FMOD_DSP_TYPE_PITCHSHIFT, FMOD_DSP_TYPE_ECHO, FMOD_DSP_TYPE_DISTORTION, FMOD_DSP_TYPE_TREMOLO,
    FMOD_DSP_TYPE_FLANGE
} FMOD_DSP_TYPE;
enum { FMOD_DSP_PITCHSHIFT_PITCH = 0, FMOD_DSP_ECHO_DELAY = 0, FMOD_DSP_DISTORTION_LEVEL = 0,
       FMOD_DSP_TREMOLO_FREQUENCY = 0, FMOD_DSP_FLANGE_RATE = 2 };

FMOD_RESULT FMOD_System_Create(FMOD_SYSTEM **system, unsigned int headerversion);
FMOD_RESULT FMOD_System_SetOutput(FMOD_SYSTEM *system, FMOD_OUTPUTTYPE output);
FMOD_RESULT FMOD_System_Init(FMOD_SYSTEM *system, int maxchannels, FMOD_INITFLAGS flags, void *extradriverdata);
FMOD_RESULT FMOD_System_Update(FMOD_SYSTEM *system);
FMOD_RESULT FMOD_System_Release(FMOD_SYSTEM *system);
FMOD_RESULT FMOD_System_CreateSound(FMOD_SYSTEM *system, const char *name, FMOD_MODE mode,
                                    FMOD_CREATESOUNDEXINFO *exinfo, FMOD_SOUND **sound);
FMOD_RESULT FMOD_System_PlaySound(FMOD_SYSTEM *system, FMOD_SOUND *sound, FMOD_CHANNELGROUP *channelgroup,
                                  FMOD_BOOL paused, FMOD_CHANNEL **channel);
FMOD_RESULT FMOD_System_CreateDSPByType(FMOD_SYSTEM *system, FMOD_DSP_TYPE type, FMOD_DSP **dsp);
FMOD_RESULT FMOD_DSP_SetParameterFloat(FMOD_DSP *dsp, int index, float value);
FMOD_RESULT FMOD_Sound_GetLength(FMOD_SOUND *sound, unsigned int *length, FMOD_TIMEUNIT lengthtype);
FMOD_RESULT FMOD_Sound_Release(FMOD_SOUND *sound);
FMOD_RESULT FMOD_Channel_AddDSP(FMOD_CHANNEL *channel, int index, FMOD_DSP *dsp);
FMOD_RESULT FMOD_Channel_IsPlaying(FMOD_CHANNEL *channel, FMOD_BOOL *isplaying);
FMOD_RESULT FMOD_Channel_Stop(FMOD_CHANNEL *channel);
FMOD_RESULT FMOD_Channel_GetPaused(FMOD_CHANNEL *channel, FMOD_BOOL *paused);
FMOD_RESULT FMOD_Channel_SetPaused(FMOD_CHANNEL *channel, FMOD_BOOL paused);
FMOD_RESULT FMOD_Channel_GetPosition(FMOD_CHANNEL *channel, unsigned int *position, FMOD_TIMEUNIT postype);
FMOD_RESULT FMOD_Channel_SetPosition(FMOD_CHANNEL *channel, unsigned int position, FMOD_TIMEUNIT postype);

#endif
