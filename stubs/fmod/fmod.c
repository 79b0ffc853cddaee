/* Stand-in for FMOD's native engine (libfmod, libfmodL), which no registry serves; the engine is not
 * rebuilt. Only the Core API functions that libfmodMain calls: it reads 16-bit PCM WAV files and plays
 * one sound per system. With the WAV-writer output it writes what it plays, in the sound's own format,
 * to the file named at init, one block per update; with the default output it has no sound device and
 * the position moves with the clock. Effects are accepted and not applied. Times are in ms. */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include "fmod.h"

#define BLOCK 1024 /* frames written per update */

struct FMOD_SOUND { short *data; unsigned int frames, rate, channels; };
struct FMOD_CHANNEL { FMOD_SYSTEM *system; FMOD_SOUND *sound; double frame; FMOD_BOOL paused, playing; };
struct FMOD_SYSTEM { FMOD_OUTPUTTYPE output; FILE *file; unsigned int written; double clock; FMOD_CHANNEL channel; };
struct FMOD_DSP { FMOD_DSP_TYPE type; };

#define LIVE(c) if (!(c) || !(c)->playing) return FMOD_ERR_INVALID_HANDLE

static double now(void)
{
    struct timespec t;
    clock_gettime(CLOCK_MONOTONIC, &t);
    return t.tv_sec + t.tv_nsec / 1e9;
}

/* Moves the channel on by the time since the last move (the default output) or by the frames just
 * written (the WAV writer), and ends it at the end of its sound. */
static void advance(FMOD_CHANNEL *c, double frames)
{
    double t = now();
    if (c->playing && !c->paused) c->frame += c->system->file ? frames : (t - c->system->clock) * c->sound->rate;
    c->system->clock = t;
    if (c->playing && c->frame >= c->sound->frames) c->playing = 0;
}

FMOD_RESULT FMOD_System_Create(FMOD_SYSTEM **system, unsigned int headerversion)
{
    *system = calloc(1, sizeof **system);
    (*system)->channel.system = *system;
    return FMOD_OK;
}

FMOD_RESULT FMOD_System_SetOutput(FMOD_SYSTEM *system, FMOD_OUTPUTTYPE output)
{
    system->output = output;
    return FMOD_OK;
}

FMOD_RESULT FMOD_System_Init(FMOD_SYSTEM *system, int maxchannels, FMOD_INITFLAGS flags, void *extradriverdata)
{
    if (system->output == FMOD_OUTPUTTYPE_WAVWRITER_NRT) {
        if (!(system->file = fopen(extradriverdata, "wb"))) return FMOD_ERR_FILE_NOTFOUND;
        fseek(system->file, 44, SEEK_SET); /* room for the header that each update writes */
    }
    system->clock = now();
    return FMOD_OK;
}

FMOD_RESULT FMOD_System_Update(FMOD_SYSTEM *system)
{
    FMOD_CHANNEL *c = &system->channel;
    FMOD_SOUND *s = c->sound;
    unsigned int frames = 0;
    if (system->file && c->playing && !c->paused) {
        unsigned int at = (unsigned int) c->frame, bytes;
        frames = s->frames - at < BLOCK ? s->frames - at : BLOCK;
        fwrite(s->data + at * s->channels, 2 * s->channels, frames, system->file);
        bytes = (system->written += frames) * 2 * s->channels;
        struct {
            char riff[4]; unsigned int size; char wave[8]; unsigned int fmtSize;
            unsigned short format, channels; unsigned int rate, byteRate; unsigned short align, bits;
            char data[4]; unsigned int dataSize;
        } header = {"RIFF", 36 + bytes, "WAVEfmt ", 16, 1, s->channels, s->rate, s->rate * 2 * s->channels,
                    2 * s->channels, 16, "data", bytes};
        fseek(system->file, 0, SEEK_SET);
        fwrite(&header, sizeof header, 1, system->file);
        fseek(system->file, 0, SEEK_END);
    }
    advance(c, frames);
    return FMOD_OK;
}

FMOD_RESULT FMOD_System_Release(FMOD_SYSTEM *system)
{
    if (system->file) fclose(system->file);
    free(system);
    return FMOD_OK;
}

FMOD_RESULT FMOD_System_CreateSound(FMOD_SYSTEM *system, const char *name, FMOD_MODE mode,
                                    FMOD_CREATESOUNDEXINFO *exinfo, FMOD_SOUND **sound)
{
    FILE *f = fopen(name, "rb");
    char id[12];
    unsigned int size;
    unsigned short fmt[8] = {0};
    FMOD_SOUND *s;
    if (!f) return FMOD_ERR_FILE_NOTFOUND;
    s = calloc(1, sizeof *s);
    if (fread(id, 1, 12, f) == 12 && !memcmp(id, "RIFF", 4) && !memcmp(id + 8, "WAVE", 4)) {
        while (!s->data && fread(id, 1, 4, f) == 4 && fread(&size, 4, 1, f) == 1) {
            if (!memcmp(id, "fmt ", 4) && size >= 16 && fread(fmt, 2, 8, f) == 8) {
                fseek(f, size - 16 + (size & 1), SEEK_CUR);
            } else if (!memcmp(id, "data", 4) && fmt[0] == 1 && fmt[7] == 16 && fmt[1]) {
                s->data = malloc(size);
                s->channels = fmt[1];
                s->rate = fmt[2] | fmt[3] << 16;
                s->frames = fread(s->data, 1, size, f) / 2 / s->channels;
            } else {
                fseek(f, size + (size & 1), SEEK_CUR);
            }
        }
    }
    fclose(f);
    if (!s->data) {
        free(s);
        return FMOD_ERR_FORMAT;
    }
    *sound = s;
    return FMOD_OK;
}

FMOD_RESULT FMOD_System_PlaySound(FMOD_SYSTEM *system, FMOD_SOUND *sound, FMOD_CHANNELGROUP *channelgroup,
                                  FMOD_BOOL paused, FMOD_CHANNEL **channel)
{
    FMOD_CHANNEL *c = *channel = &system->channel;
    advance(c, 0);
    c->sound = sound;
    c->frame = 0;
    c->paused = paused;
    c->playing = 1;
    return FMOD_OK;
}

FMOD_RESULT FMOD_System_CreateDSPByType(FMOD_SYSTEM *system, FMOD_DSP_TYPE type, FMOD_DSP **dsp)
{
    *dsp = malloc(sizeof **dsp);
    (*dsp)->type = type;
    return FMOD_OK;
}

FMOD_RESULT FMOD_DSP_SetParameterFloat(FMOD_DSP *dsp, int index, float value)
{
    return FMOD_OK;
}

FMOD_RESULT FMOD_Sound_GetLength(FMOD_SOUND *sound, unsigned int *length, FMOD_TIMEUNIT lengthtype)
{
    *length = (unsigned int) (sound->frames * 1000ULL / sound->rate);
    return FMOD_OK;
}

FMOD_RESULT FMOD_Sound_Release(FMOD_SOUND *sound)
{
    free(sound->data);
    free(sound);
    return FMOD_OK;
}

FMOD_RESULT FMOD_Channel_AddDSP(FMOD_CHANNEL *channel, int index, FMOD_DSP *dsp)
{
    LIVE(channel);
    return FMOD_OK;
}

FMOD_RESULT FMOD_Channel_IsPlaying(FMOD_CHANNEL *channel, FMOD_BOOL *isplaying)
{
    *isplaying = channel && channel->playing;
    return FMOD_OK;
}

FMOD_RESULT FMOD_Channel_Stop(FMOD_CHANNEL *channel)
{
    LIVE(channel);
    channel->playing = 0;
    return FMOD_OK;
}

FMOD_RESULT FMOD_Channel_GetPaused(FMOD_CHANNEL *channel, FMOD_BOOL *paused)
{
    LIVE(channel);
    *paused = channel->paused;
    return FMOD_OK;
}

FMOD_RESULT FMOD_Channel_SetPaused(FMOD_CHANNEL *channel, FMOD_BOOL paused)
{
    LIVE(channel);
    advance(channel, 0);
    channel->paused = paused;
    return FMOD_OK;
}

FMOD_RESULT FMOD_Channel_GetPosition(FMOD_CHANNEL *channel, unsigned int *position, FMOD_TIMEUNIT postype)
{
    LIVE(channel);
    *position = (unsigned int) (channel->frame * 1000 / channel->sound->rate);
    return FMOD_OK;
}

FMOD_RESULT FMOD_Channel_SetPosition(FMOD_CHANNEL *channel, unsigned int position, FMOD_TIMEUNIT postype)
{
    LIVE(channel);
    advance(channel, 0);
    channel->frame = position / 1000.0 * channel->sound->rate;
    return FMOD_OK;
}
